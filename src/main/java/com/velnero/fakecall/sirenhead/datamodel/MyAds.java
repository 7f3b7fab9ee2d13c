/*
 * One ad placement entry of the downloaded configuration, filled by Gson; MainActivity reads its
 * network name, placement id and active flag.
 */
package com.velnero.fakecall.sirenhead.datamodel;

public class MyAds {
  private int id;
  private String networkName;
  private String placementId;
  private boolean active;

  public String getNetworkName() {
    return networkName;
  }

  public String getPlacementId() {
    return placementId;
  }

  public boolean isActive() {
    return active;
  }
}
