/*
 * Marks a request method with its base URL, argument strings, result class and callback method
 * name; runtime retention lets these be read by reflection.
 */
package com.zalbetro.app.leveling.service.http;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 接口请求注解
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface HttpRequest {
    String baseURL() default "https://backend.example:8319/";
    String[] arguments();
    Class<?> resultClass();
    String refreshMethod();
}
