/*
 * Declares a Retrofit request annotation for DELETE calls that carry a body, which Retrofit's own
 * DELETE annotation does not allow, so that form fields can be sent; value is the relative path.
 */
package com.lorraren.atloves.rest;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.Target;

import retrofit.http.RestMethod;

import static java.lang.annotation.ElementType.METHOD;
import static java.lang.annotation.RetentionPolicy.RUNTIME;

/**
 * DELETE with a (form) body.
 */
@Documented
@Target(METHOD)
@Retention(RUNTIME)
@RestMethod(value = "DELETE", hasBody = true)
public @interface BODY_DELETE {
    String value();
}
