/*
 * Stores a picked licence expiry string on the registration activity and shows it in the expiry
 * field.
 */
package com.cytadex.androidapp

internal class DriverRegisterActivityOnCreateLicenseExpiresClosure(
    private val activity: DriverRegisterActivity,
) : (String) -> Unit {
    override fun invoke(it: String) {
        activity.licenseExpiresIso = it
        activity.binding.etLicenseExpires.setText(it)
    }
}
