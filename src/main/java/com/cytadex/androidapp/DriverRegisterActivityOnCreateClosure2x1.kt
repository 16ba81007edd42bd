package com.cytadex.androidapp

internal class DriverRegisterActivityOnCreateClosure2x1(
    private val activity: DriverRegisterActivity,
) : (String) -> Unit {
    override fun invoke(it: String) {
        activity.licenseExpiresIso = it
        activity.binding.etLicenseExpires.setText(it)
    }
}
