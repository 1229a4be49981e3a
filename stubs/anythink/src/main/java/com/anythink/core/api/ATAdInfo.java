/*
 * Stand-in for the AnyThink SDK's description of one shown ad: its placement and the network
 * that filled it (always the stand-in network here).
 */
package com.anythink.core.api;

public class ATAdInfo {
    private final String placementId;
    private final String showId;

    public ATAdInfo(String placementId, String showId) {
        this.placementId = placementId;
        this.showId = showId;
    }

    @Override
    public String toString() {
        return "ATAdInfo{placement=" + placementId + ", showId=" + showId + ", network=standin}";
    }
}
