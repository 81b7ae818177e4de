// Stand-in for AgentWeb's DefaultWebClient (com.just.agentweb), which no registry serves: only the
// OpenOtherPageWays choice WebViewActivity passes.
package com.just.agentweb;

public final class DefaultWebClient {
    /**
     * The library also offers DERECT and ASK.
     */
    public enum OpenOtherPageWays { DISALLOW }
}
