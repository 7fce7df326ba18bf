// Stand-in for the AgentWeb library (not served): the option for opening other apps' pages.
package com.just.agentweb;

public class DefaultWebClient {
    public enum OpenOtherPageWays { DIRECT, ASK, DISALLOW }
}
