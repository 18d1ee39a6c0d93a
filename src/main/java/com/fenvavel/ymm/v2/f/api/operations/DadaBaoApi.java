/*
 * Groups the API into product and user operations and carries the token and device id used for
 * requests.
 */
package com.fenvavel.ymm.v2.f.api.operations;

/**
 * 易么么api接口
 *
 */
public interface DadaBaoApi {
    ProductOperations productOperations();
    UserOperations userOperations();

    void setToken(String token);

    void setDeviceId(String  deviceId);

}
