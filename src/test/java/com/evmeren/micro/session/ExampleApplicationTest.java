/*
 * Starts two instances of the example app, service-b on port 8082 and one with default settings
 * answering on 8081. It then checks that a value set through 8081 is read back by the peer within
 * the same request.
 */
package com.evmeren.micro.session;

import static org.junit.Assert.assertEquals;

import java.net.URI;

import org.junit.Test;
import org.springframework.boot.SpringApplication;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.http.RequestEntity;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

public class ExampleApplicationTest {

    @Test
    public void peerReadsTheSessionSetInTheSameRequest() {
        try (ConfigurableApplicationContext serviceB = SpringApplication.run(ExampleApplication.class,
                "--spring.application.name=service-b", "--server.port=8082");
                ConfigurableApplicationContext serviceA = SpringApplication.run(ExampleApplication.class)) {
            RestTemplate rest = new RestTemplate();
            ResponseEntity<String> first = rest.getForEntity("http://localhost:8081/set?value=apple", String.class);
            assertEquals("service-a:apple", first.getBody());

            // Keeps only the name=value part before the first ';' so the second request reuses the
            // same session.
            String cookie = first.getHeaders().getFirst("Set-Cookie").split(";")[0];
            RequestEntity<?> second = RequestEntity.get(URI.create("http://localhost:8081/set?value=pear"))
                    .header("Cookie", cookie).build();
            // Getting pear rather than apple shows that the peer saw the update made in this
            // request.
            assertEquals("service-a:pear", rest.exchange(second, String.class).getBody());
        }
    }
}
