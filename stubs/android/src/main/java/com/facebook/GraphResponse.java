// Stand-in for the Facebook SDK's GraphResponse (Facebook login does not run here).
package com.facebook;

public class GraphResponse {
}
