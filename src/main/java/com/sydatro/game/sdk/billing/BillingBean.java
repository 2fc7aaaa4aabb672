/*
 * Pairs an SMS message text with the number it is sent to.
 */
package com.sydatro.game.sdk.billing;

public class BillingBean {
	public String 	instructions;
	public String 	phoneNumber;
}
