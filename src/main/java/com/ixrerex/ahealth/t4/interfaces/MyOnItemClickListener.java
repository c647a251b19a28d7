package com.ixrerex.ahealth.t4.interfaces;

/**
 * Callback for a click on a list row, given the clicked view and its adapter position; the same
 * contract as the BLE module's listener.
 */
public interface MyOnItemClickListener extends com.ixrerex.f2blemodule.interfaces.MyOnItemClickListener {
}
