/*
 * Makes the current servlet request and its session ID available inside Hystrix-wrapped calls,
 * which run on other threads. Each wrapped task captures both on the calling thread, installs them
 * as request attributes on the worker thread, and clears them when the task ends.
 */
package com.evmeren.micro.session;

import com.netflix.hystrix.strategy.HystrixPlugins;
import com.netflix.hystrix.strategy.concurrency.HystrixConcurrencyStrategy;

import java.util.concurrent.Callable;

import javax.servlet.http.HttpServletRequest;

import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

public class FeignHystrixConcurrencyStrategy extends HystrixConcurrencyStrategy {

    public FeignHystrixConcurrencyStrategy() {
        try {
            // Hystrix throws IllegalStateException if a strategy is already registered; that case
            // is ignored, so the earlier one stays in effect.
            HystrixPlugins.getInstance().registerConcurrencyStrategy(this);
        } catch (IllegalStateException alreadyRegistered) {
        }
    }

    @Override
    public <T> Callable<T> wrapCallable(Callable<T> callable) {
        ServletRequestAttributes attributes = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
        // Outside a web request there is nothing to carry over, so the task runs unchanged.
        if (attributes == null) {
            return callable;
        }
        HttpServletRequest request = attributes.getRequest();
        // Read on the calling thread because the worker thread has no request; getSession()
        // creates a session if none exists.
        String sessionID = "SESSION=" + request.getSession().getId();
        return () -> {
            RequestContextHolder.setRequestAttributes(new FeignServletRequestAttributes(request, sessionID));
            try {
                return callable.call();
            } finally {
                // Pooled worker threads would otherwise keep this request for their next task.
                RequestContextHolder.resetRequestAttributes();
            }
        };
    }

    public static class FeignServletRequestAttributes extends ServletRequestAttributes {

        /**
         * Holds the SESSION=<id> string built in wrapCallable.
         */
        private final String sessionID;

        public FeignServletRequestAttributes(HttpServletRequest request, String sessionID) {
            super(request);
            this.sessionID = sessionID;
        }

        public String getSessionID() {
            return sessionID;
        }
    }
}
