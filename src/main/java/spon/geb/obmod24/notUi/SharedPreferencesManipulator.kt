/*
 * Keeps liked weapons in the private preferences file named by PREFERENCE_NAME, one entry per
 * weapon keyed by weaponItemName and holding the whole object as Gson JSON. A stored string under
 * that key is what marks a weapon as liked, so every check, toggle and lookup goes by name alone,
 * and two weapons with the same name share one entry.
 */
package spon.geb.obmod24.notUi

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson

class SharedPreferencesManipulator {

    companion object {
        val PREFERENCE_NAME = "armor"

        fun getSharedPreferences(context: Context): SharedPreferences {
            return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)
        }

        fun insertWeaponInPreferences(
            sPrefs: SharedPreferences,
            weaponDataClass: WeaponDataClass
        ) {
            val editor = sPrefs.edit()
            val insertObject = Gson().toJson(weaponDataClass)
            editor.putString(weaponDataClass.weaponItemName, insertObject)
            editor.apply()
        }

        @Throws(Exception::class)
        fun getWeaponFromPreferences(
            sPrefs: SharedPreferences,
            weaponDataClass: WeaponDataClass
        ): WeaponDataClass {
            // Checking first means the JSON parsed below is never the "null" default; a weapon
            // that is not liked makes this method throw instead.
            if (isLikedWeapon(sPrefs, weaponDataClass)) {
                return Gson().fromJson(
                    sPrefs
                        .getString(weaponDataClass.weaponItemName, "null"),
                    WeaponDataClass::class.java
                )
            } else {
                throw Exception("Armor mod are not liked")
            }
        }

        fun getAllPreferences(
            sPrefs: SharedPreferences
        ): MutableList<WeaponDataClass> {
            // Every entry in the file is parsed as a weapon, so the file must hold only values
            // written by insertWeaponInPreferences; the list order is whatever the returned map
            // yields.
            val liked = sPrefs.all
            val likedMods = mutableListOf<WeaponDataClass>()
            if (liked != null) {
                for (i: Map.Entry<String, *> in liked) {
                    val v = "${i.value}"
                    likedMods.add(fromStringToObject(sPrefs, v))
                }
            }
            return likedMods
        }

        fun fromStringToObject(
            sPrefs: SharedPreferences,
            objectString: String
        ): WeaponDataClass {
            return Gson().fromJson(objectString, WeaponDataClass::class.java)
        }

        fun isLikedWeapon(
            sPrefs: SharedPreferences,
            weaponDataClass: WeaponDataClass
        ): Boolean {
            // A missing key returns the "null" default and so counts as not liked, as does a
            // stored string equal to "null".
            return !sPrefs.getString(weaponDataClass.weaponItemName, "null")
                .equals("null")
        }

        fun toggleLikedWeapon(
            sPrefs: SharedPreferences,
            weaponDataClass: WeaponDataClass
        ) {
            if (isLikedWeapon(sPrefs, weaponDataClass)) {
                sPrefs.edit().remove(weaponDataClass.weaponItemName).apply()
            } else {
                insertWeaponInPreferences(sPrefs, weaponDataClass)
            }
        }

    }

}
