/*
 * Declares one operation that hands user operations the token to use.
 */
package com.fenvavel.ymm.v2.f.api.operations;

public interface UserOperations {

    void setToken(String token);
}
