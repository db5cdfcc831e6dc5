/*
 * Declares a subclass of BaseProfileAction that adds no members.
 */
package com.am.base;

public class BasePublicProfileAction extends BaseProfileAction {

}
