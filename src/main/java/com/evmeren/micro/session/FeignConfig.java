/*
 * Registers two Spring beans, a Feign request interceptor built with this service's configured
 * name and a Hystrix concurrency strategy.
 */
package com.evmeren.micro.session;

import com.netflix.hystrix.strategy.concurrency.HystrixConcurrencyStrategy;

import feign.RequestInterceptor;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class FeignConfig {

    @Value("${spring.application.name}")
    private String serviceName;

    /**
     * 用于Feign的Session管理
     */
    @Bean
    public RequestInterceptor requestInterceptor() {
        // The name is sent as the from-service header on each outgoing Feign call.
        return new FeignRequestInterceptor(serviceName);
    }

    /**
     * 替换Hystrix的并发策略为Feign并发策略
     */
    @Bean
    public HystrixConcurrencyStrategy feignHystrixConcurrencyStrategy() {
        // The interceptor reads session IDs from this strategy's nested
        // FeignServletRequestAttributes type.
        return new FeignHystrixConcurrencyStrategy();
    }
}
