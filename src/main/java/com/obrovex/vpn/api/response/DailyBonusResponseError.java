/*
 * ResponseError variant whose details are typed as DailyBonusErrorDetails.
 */
package com.obrovex.vpn.api.response;

import com.obrovex.vpn.api.model.DailyBonusErrorDetails;

public class DailyBonusResponseError extends ResponseError<DailyBonusErrorDetails> {
}
