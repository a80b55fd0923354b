package com.obrovex.vpn.api.response;

import com.obrovex.vpn.api.model.Status;

/**
 * The details object is read as a Status holding one State.
 */
public class StatusResponse extends Response<Status> {
}
