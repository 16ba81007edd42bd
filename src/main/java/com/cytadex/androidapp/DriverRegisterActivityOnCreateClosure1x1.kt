package com.cytadex.androidapp

internal class DriverRegisterActivityOnCreateClosure1x1(
    private val activity: DriverRegisterActivity,
) : (String) -> Unit {
    override fun invoke(it: String) {
        activity.birthdateIso = it
        activity.binding.etDriverBirthdate.setText(it)
    }
}
