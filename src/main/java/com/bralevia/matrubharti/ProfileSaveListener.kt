/*
 * Copies the saved state reported by the menu onto the given post; a failed save leaves the post
 * unchanged.
 */
package com.bralevia.matrubharti

import com.bralevia.matrubharti.bites.objects.PostList
import app.screen.BitesMenu

class ProfileSaveListener(private val list: PostList) : BitesMenu.OnSaveListener {
    override fun onSaveFailed() {

    }

    override fun onSaveResult(isSaved: Boolean) {
        list.setIsUserSaved(isSaved)
    }
}
