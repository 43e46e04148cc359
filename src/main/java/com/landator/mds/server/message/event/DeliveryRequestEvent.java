package com.landator.mds.server.message.event;

/**
 * Asks for delivery of every stored outgoing message of one client and app. Two requests for the
 * same client and app are equal, so a pending request is kept only once.
 */
public class DeliveryRequestEvent {

  /**
   * Taken from the message's recipient by the server processors.
   */
  private final String clientId;
  private final String appId;

  public DeliveryRequestEvent(String clientId, String appId) {
    this.clientId = clientId;
    this.appId = appId;
  }

  public String getClientId() {
    return clientId;
  }

  public String getAppId() {
    return appId;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    DeliveryRequestEvent that = (DeliveryRequestEvent) o;

    // Either id may be null and then matches only null. hashCode uses 0 for null, so equal events
    // always hash alike.
    if (clientId != null ? !clientId.equals(that.clientId) : that.clientId != null) return false;
    return appId != null ? appId.equals(that.appId) : that.appId == null;
  }

  @Override
  public int hashCode() {
    int result = clientId != null ? clientId.hashCode() : 0;
    result = 31 * result + (appId != null ? appId.hashCode() : 0);
    return result;
  }

}
