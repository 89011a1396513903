/*
 * Test app that plays both ends of a Feign call: /set stores a value in the HTTP session and
 * returns whatever the peer's /get answers, and /get echoes the from-service header with the
 * session's value.
 */
package com.evmeren.micro.session;

import javax.servlet.http.HttpSession;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.cloud.netflix.feign.EnableFeignClients;
import org.springframework.cloud.netflix.feign.FeignClient;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@SpringBootApplication
@EnableFeignClients
@RestController
public class ExampleApplication {

    @FeignClient(name = "peer", url = "${peer.url}")
    public interface Peer {
        @RequestMapping("/get")
        String get();
    }

    @Autowired
    private Peer peer;

    @RequestMapping("/set")
    public String set(String value, HttpSession session) {
        session.setAttribute("value", value);
        return peer.get();
    }

    @RequestMapping("/get")
    public String get(@RequestHeader("from-service") String from, HttpSession session) {
        // The from-service header is required; with header service-a and stored value apple this
        // returns service-a:apple, and a missing attribute shows as null.
        return from + ":" + session.getAttribute("value");
    }

    public static void main(String[] args) {
        SpringApplication.run(ExampleApplication.class, args);
    }
}
