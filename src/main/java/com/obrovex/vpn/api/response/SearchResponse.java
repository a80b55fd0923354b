package com.obrovex.vpn.api.response;

import com.obrovex.vpn.api.model.Search;

/**
 * The details object is read as a Search holding is_exist.
 */
public class SearchResponse extends Response<Search> {
}
