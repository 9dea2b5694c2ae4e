// Stand-in for the Facebook SDK (facebook-core) GraphResponse: passed beside the answer of a GraphRequest.
package com.facebook;

public class GraphResponse {
    GraphResponse() {
    }
}
