package com.cytadex.androidapp

import com.cytadex.androidapp.push.EmergencyContact

/** Formats an emergency contact as "name · phone". */
internal object PassengerActivityShowEmergencyContactsDialogNamesClosure : (EmergencyContact) -> CharSequence {
    /**
     * Stateless, so this single object serves every contact list.
     */
    override fun invoke(contact: EmergencyContact): CharSequence =
        "${contact.name} · ${contact.phone}"
}
