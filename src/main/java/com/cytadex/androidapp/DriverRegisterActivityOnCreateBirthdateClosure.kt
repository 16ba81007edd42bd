/*
 * Stores a picked birthdate string on the registration activity and shows it in the birthdate
 * field.
 */
package com.cytadex.androidapp

internal class DriverRegisterActivityOnCreateBirthdateClosure(
    private val activity: DriverRegisterActivity,
) : (String) -> Unit {
    override fun invoke(it: String) {
        activity.birthdateIso = it
        activity.binding.etDriverBirthdate.setText(it)
    }
}
