package com.teldetro.sdk;

/**
 * Handed to a channel's agreementAccept hook (BaseSDK) for the channel's own privacy agreement.
 */
public interface NofChannelAgreementListener {

}
