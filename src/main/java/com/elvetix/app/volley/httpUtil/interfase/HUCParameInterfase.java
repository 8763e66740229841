/*
 * Contract for turning a request object into form fields.
 */
package com.elvetix.app.volley.httpUtil.interfase;

import java.util.Map;

public interface HUCParameInterfase {

    Map<String, String> getRequestParameter(Object vo);
}
