package spon.geb.obmod24.notUi

import java.io.Serializable

/**
 * Item names double as like keys, so they should stay unique.
 */
data class WeaponDataClass(
    // Item`s name
    val weaponItemName: String,
    // Item`s description
    val weaponItemDescription: String,
    //Item`s ImageName
    val weaponItemImageName: String,
    // Item`s ModName
    val weaponItemModName: String
) : Serializable
