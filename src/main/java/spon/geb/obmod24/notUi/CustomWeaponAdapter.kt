/*
 * Shows WeaponDataClass items as cards in a RecyclerView. onCreateViewHolder inflates a data-bound
 * layout, and onBindViewHolder passes the item at that position to the holder. The holder fills
 * the card, loads its preview from assets and paints the like area from the stored liked state.
 * Clicks go out through the two nullable handler fields, which callers set after construction.
 */
package spon.geb.obmod24.notUi

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import spon.geb.obmod24.R
import spon.geb.obmod24.databinding.CardveiwModItemLayoutBinding
import spon.geb.obmod24.notUi.SharedPreferencesManipulator.Companion.getSharedPreferences
import spon.geb.obmod24.notUi.SharedPreferencesManipulator.Companion.isLikedWeapon

class CustomWeaponAdapter(var dataset: List<WeaponDataClass>) :
    RecyclerView.Adapter<CustomWeaponAdapter.CustomWeaponHolder>() {

    /**
     * Called with the bound item when the card itself is tapped; while null, such taps do nothing.
     */
    var onItemClickedHandler: ((WeaponDataClass) -> Unit)? = null
    /**
     * Receives the item and the holder's adapterPosition, which is RecyclerView.NO_POSITION (-1)
     * once the holder is no longer bound to a position.
     */
    var onLikeLayoutClickedHandler: ((WeaponDataClass, Int) -> Unit)? = null

    // Описание интерфейса элемента
    inner class CustomWeaponHolder(
        val iv: View,
        val adapterBinding: CardveiwModItemLayoutBinding
    ) : RecyclerView.ViewHolder(iv) {

        // Установка данных
        fun setViewContent(param: WeaponDataClass) {
            adapterBinding.weapon = param
            adapterBinding.weaponPreview.setImageDrawable(
                iv.context.assets.open("cupcake/${param.weaponItemImageName}").use {
                    Drawable.createFromStream(it, null)
                }
            )
            // Проверка на лайк
            if (
                !isLikedWeapon(
                    getSharedPreferences(iv.context),
                    param
                )
            ) {
                adapterBinding.startCL.setBackgroundResource(R.drawable.s1)
            } else {
                adapterBinding.startCL.setBackgroundResource(R.drawable.s)
            }

            // Добавляем обработчики на клики
            adapterBinding.root.setOnClickListener {
                onItemClickedHandler?.invoke(param)
            }
            adapterBinding.startCL.setOnClickListener {
                // The handler runs before the liked state is read again, so the background follows
                // whatever it stored; SharedPreferences.apply updates the in-memory values at
                // once, so a toggle done there is already seen by the check below.
                onLikeLayoutClickedHandler?.invoke(param, this.adapterPosition)
                // Проверка на лайк
                if (
                    !isLikedWeapon(
                        getSharedPreferences(iv.context),
                        param
                    )
                ) {
                    adapterBinding.startCL.setBackgroundResource(R.drawable.s1)
                } else {
                    adapterBinding.startCL.setBackgroundResource(R.drawable.s)
                }
            }
        }
    }

    // Building view holder
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CustomWeaponHolder {
        val binding = DataBindingUtil.inflate<CardveiwModItemLayoutBinding>(
            LayoutInflater.from(parent.context),
            R.layout.cardveiw_mod_item_layout, parent, false
        )
        return CustomWeaponHolder(binding.root, binding)
    }

    override fun onBindViewHolder(weaponHolder: CustomWeaponHolder, position: Int) {
        val weaponItem = dataset[position]
        weaponHolder.setViewContent(weaponItem)
    }

    override fun getItemCount() = dataset.size

}
