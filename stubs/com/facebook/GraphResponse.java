// Stand-in for the Facebook SDK's GraphResponse: the stand-in answer to a "me" request.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {

    private final JSONObject object;

    GraphResponse(JSONObject object) {
        this.object = object;
    }

    @Override
    public String toString() {
        return "GraphResponse (stand-in): " + object;
    }
}
