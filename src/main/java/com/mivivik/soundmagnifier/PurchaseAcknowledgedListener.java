package com.mivivik.soundmagnifier;

import d1.b_2;

/**
 * Implementation of the Purchase Acknowledged Listener
 */
public final class PurchaseAcknowledgedListener implements b_2
{
    @Override
    public void a(com.android.billingclient.api.c result) {}
}
