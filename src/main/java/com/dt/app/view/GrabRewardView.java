/*
 * Declares GrabRewardView as an empty class with no fields or methods.
 */
package com.dt.app.view;

public class GrabRewardView {
}
