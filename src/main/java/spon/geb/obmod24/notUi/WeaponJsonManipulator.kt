/*
 * Turns a JSON asset into the weapon list. jsonFromAssets reads the whole file into a string, and
 * jsonToList takes the first object of the top-level array, walks its b18o_list array and maps
 * four string fields of each entry onto a WeaponDataClass, keeping array order.
 */
package spon.geb.obmod24.notUi

import android.content.Context
import org.json.JSONArray

class WeaponJsonManipulator {
    companion object {
        // Получение json из assets
        fun jsonFromAssets(
            jsonFileNameInAssets: String,
            mainViewContext: Context
        ): String {
            val stream = mainViewContext.assets.open(jsonFileNameInAssets)
            val size: Int = stream.available()
            val buffer = ByteArray(size)
            stream.read(buffer)
            stream.close()
            // String(buffer) decodes with the platform default charset, which is UTF-8 on Android.
            return String(buffer)
        }

        // Парсинг json в data class и добавление в список data class
        fun jsonToList(
            jsonStringFromAssets: String,
            context: Context
        ): List<WeaponDataClass> {

            val weaponMods = mutableListOf<WeaponDataClass>()

            // Only the first element of the top-level array is read; an empty top-level array
            // makes getJSONObject throw JSONException here.
            val firstJsonObject = JSONArray(jsonStringFromAssets).getJSONObject(0)
            val weaponListInJsonArray = firstJsonObject.getJSONArray("b18o_list")
            val arrLen = weaponListInJsonArray.length()
            // An empty b18o_list yields an empty list, while a missing key in any entry makes
            // getString throw JSONException and no list is returned.
            if (arrLen > 0) {
                for (i in 0..arrLen - 1) {
                    val weaponObj = weaponListInJsonArray.getJSONObject(i)
                    val weaponItemName = weaponObj.getString("b18ot3")
                    val weaponItemDescription = weaponObj.getString("b18od4")
                    val weaponItemImageName = weaponObj.getString("b18oi1")
                    val weaponItemModName = weaponObj.getString("b18of2")

                    val weaponItem =
                        WeaponDataClass(
                            weaponItemName,
                            weaponItemDescription,
                            weaponItemImageName,
                            weaponItemModName
                        )
                    weaponMods.add(weaponItem)
                }
            }

            return weaponMods
        }
    }
}
