/*
 * Adds headers to each outgoing Feign request: from-service with the configured name, and one
 * cookie taken from the current request context, by precedence: incoming cookie header, then
 * Hystrix-passed session ID, then servlet session.
 */
package com.evmeren.micro.session;

import feign.RequestInterceptor;
import feign.RequestTemplate;

import javax.servlet.http.HttpServletRequest;

import org.springframework.util.StringUtils;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

public class FeignRequestInterceptor implements RequestInterceptor {

    private String serviceName;

    public FeignRequestInterceptor(String serviceName) {
        this.serviceName = serviceName;
    }

    @Override
    public void apply(RequestTemplate requestTemplate) {
        requestTemplate.header("from-service", serviceName);
        // Thread-bound; null when no request is bound to this thread, leaving only from-service.
        ServletRequestAttributes attributes = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();

        if(attributes != null) {
            HttpServletRequest request = attributes.getRequest();

            // 判断是否有cookie
            String cookie = request.getHeader("cookie");
            if(!StringUtils.isEmpty(cookie)) {
                requestTemplate.header("cookie", cookie);
                // Returning keeps later branches from adding a second cookie value.
                return;
            }

            // 判断是否为Hystrix线程中传递的请求属性
            if(attributes instanceof FeignHystrixConcurrencyStrategy.FeignServletRequestAttributes) {
                requestTemplate.header("cookie", ((FeignHystrixConcurrencyStrategy.FeignServletRequestAttributes) attributes).getSessionID());
                return;
            }

            // Session是否存在
            if (request.getSession() != null) {
                // A session ID of abc yields the header SESSION=abc.
                requestTemplate.header("cookie", "SESSION="+request.getSession().getId());
            }
        }
    }
}
