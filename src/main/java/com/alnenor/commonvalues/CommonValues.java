/*
 * Shared string constants, including the push action value for an inactive admin.
 */
package com.alnenor.commonvalues;

public interface CommonValues {

	String EMAIL_ENTERED = "email_entered";
	String ADMIN_STATUS_INACTIVE = "admin_inactive";

}
