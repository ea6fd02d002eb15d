/*
 * Takes a finished image-processing result for the edit-save screen and routes it by two things:
 * whether a clothing key was supplied, and whether NewImages reports turning mode. A clothing
 * result goes into the activity's resultList with at most three entries kept selected, and its
 * path and bitmap are stored in the matching NewImages slot. A turn-only or plain result just
 * fills its own NewImages slot. The two top-level branches, split on NewImages.isUseLocal(), share
 * the same logic, but only the non-local branch also records the selection, resets the beautify
 * map and applies map first. Either way it then syncs the adapter, recounts selections, refreshes
 * the list, sets the save button and finally notifies listener.
 */
package com.cymezo.idpicture.ui.activity.edit

import androidx.recyclerview.widget.RecyclerView
import com.cymezo.idpicture.R
import com.cymezo.idpicture.bean.ClouthBtmapResult
import com.cymezo.idpicture.bean.ImageResult
import com.cymezo.idpicture.bean.photo.PhotoSpec
import com.cymezo.idpicture.util.LogUtil
import com.cymezo.idpicture.util.NewImages
import com.cymezo.idpicture.view.maskEdit.MaskEditListener

/**
 * 图片处理结果回调，用于处理PictureEditSaveActivity中的图片处理结果
 *
 * 根据当前模式（换衣、Turn角度）更新结果列表、选中数量以及NewImages中缓存的图片，
 * 然后刷新结果列表。
 *
 * @param key 换衣结果的key，为null时表示没有换衣
 * @param activity 活动上下文，用于访问和更新UI组件
 * @param spec 照片的SPEC信息
 * @param map 交给活动应用的美颜参数
 * @param listener 编辑处理监听器，用于回调通知
 */
class ImageSaveCallback(
    private val key: String?,
    private val activity: PictureEditSaveActivity,
    private val spec: PhotoSpec,
    private val map: HashMap<String, Int>,
    private val listener: MaskEditListener?
) : (ImageResult) -> Unit {

    /**
     * Every branch asserts it.bitmap with !!, so a result with a null bitmap throws before any
     * NewImages slot is written.
     */
    override fun invoke(it: ImageResult) {
        if (!NewImages.isUseLocal()) {
            // Here selectedKey is overwritten even when key is null, so a turn-only or plain
            // result clears the previous selection; the cloth name is found by matching
            // activity.clothKey, not key.
            activity.selectedKey = key
            for (cloth in activity.clothList) {
                if (cloth.key == activity.clothKey) {
                    activity.selectedClothName = cloth.name
                    break
                }
            }

            // The beautify map kept in NewImages is set to null first, then the map given to this
            // callback is applied through the activity.
            NewImages.setBeautifyMap(null)
            activity.applyBeautifyMap(map)

            // Combined case: a clothing result produced while turning; key must be non-null,
            // otherwise the turn-only branch below takes it.
            if (key != null && NewImages.isTuring()) {
                // 处理换衣并Turn角度的图片
                var isContains = false
                //判断resultList中是否不包含当前图片
                for (i in activity.resultList.indices) {
                    // Membership is decided by key alone; a null entry in resultList would throw
                    // here because of !!.
                    if (key == activity.resultList[i]!!.key) {
                        isContains = true
                        break
                    }
                }
                // A new key becomes a selected item named after the cloth matching clothKey, or an
                // empty name if none matches; the fourth constructor argument is true here and
                // false in the non-turned branch.
                if (!isContains) {
                    var clothname = ""
                    for (cloth in activity.clothList) {
                        if (cloth.key == activity.clothKey) {
                            clothname = cloth.name
                            break
                        }
                    }
                    val item = ClouthBtmapResult(it.bitmap!!, key, it.path, true, clothname)
                    item.isSelected = true

                    // adapter.count is the running number of selected items and only moves when an
                    // adapter exists; with no adapter the cap check below sees 0 and never
                    // deselects anything.
                    if (activity.adapter != null) {
                        activity.adapter!!.count++
                    }
                    activity.resultList.add(item)
                } else {
                    // An existing item is reselected only if it was unselected, so count is not
                    // raised twice for the same key.
                    for (i in activity.resultList.indices) {
                        if (key == activity.resultList[i]!!.key && !activity.resultList[i]!!.isSelected) {
                            if (activity.adapter != null) {
                                activity.adapter!!.count++
                            }
                            activity.resultList[i]!!.isSelected = true
                            break
                        }
                    }
                }
                // Cap of three selections. Example: A, B and C are selected and D arrives, so
                // count becomes 4; the loop skips D and deselects the first selected item, A.
                // count is not lowered here; it is recounted after the branches.
                if ((activity.adapter?.count ?: 0) > 3) {
                    //选中超过3个时，取消第一个不为当前图片的选中状态
                    for (i in activity.resultList.indices) {
                        if (activity.resultList[i]!!.key != key) {
                            if (activity.resultList[i]!!.isSelected) {
                                activity.resultList[i]!!.isSelected = false
                                break
                            }
                        }
                    }
                }
                // The path and bitmap are kept in the cloth-and-turn slot of NewImages.
                NewImages.setClothTurinKey(it.path)
                NewImages.setClouthTurinBitmap(it.bitmap!!)
            } else if (NewImages.isTuring()) {
                // 处理只Turn角度的图片
                NewImages.setTurnkey(it.path)
                // A turn-only result leaves resultList and the selection count untouched.
                NewImages.setTurnBack(it.bitmap!!)
            } else {
                if (key != null) {
                    // 处理换衣但没Turn角度的图片
                    activity.selectedKey = key
                    for (cloth in activity.clothList) {
                        if (cloth.key == activity.clothKey) {
                            activity.selectedClothName = cloth.name
                            break
                        }
                    }

                    // Same add-or-reselect and three-item cap as the turned branch, but this item
                    // goes into the non-turned clothing slot.
                    var isContains = false
                    //判断resultList中是否不包含当前图片
                    for (i in activity.resultList.indices) {
                        if (key == activity.resultList[i]!!.key) {
                            isContains = true
                            break
                        }
                    }
                    if (!isContains) {
                        var clothname = ""
                        for (cloth in activity.clothList) {
                            if (cloth.key == activity.clothKey) {
                                clothname = cloth.name
                                break
                            }
                        }
                        val item = ClouthBtmapResult(it.bitmap!!, key, it.path, false, clothname)
                        item.isSelected = true

                        if (activity.adapter != null) {
                            activity.adapter!!.count++
                        }
                        activity.resultList.add(item)
                    } else {
                        for (i in activity.resultList.indices) {
                            if (key == activity.resultList[i]!!.key && !activity.resultList[i]!!.isSelected) {
                                if (activity.adapter != null) {
                                    activity.adapter!!.count++
                                }
                                activity.resultList[i]!!.isSelected = true
                                break
                            }
                        }
                    }
                    if ((activity.adapter?.count ?: 0) > 3) {
                        //选中超过3个时，取消第一个不为当前图片的选中状态
                        for (i in activity.resultList.indices) {
                            if (activity.resultList[i]!!.key != key) {
                                if (activity.resultList[i]!!.isSelected) {
                                    activity.resultList[i]!!.isSelected = false
                                    break
                                }
                            }
                        }
                    }
                    // The path and bitmap are kept in the clothing-only slot.
                    NewImages.setClouthKey(it.path)
                    NewImages.setSuitedBack(it.bitmap!!)
                } else {
                    // 处理没有换衣并且没有Turn角度的图片
                    NewImages.setNoclouthnoturnkey(it.path)
                    // No clothing and no turn: the bitmap is stored as both the original and the
                    // current image.
                    NewImages.setOriginBackAndCurrent(it.bitmap!!)
                }
            }
        } else {
            // Local mode runs the same branches, but the beautify map is not touched and
            // selectedKey changes only for clothing results.
            if (key != null && NewImages.isTuring()) {
                // 处理换衣并Turn角度的图片
                activity.selectedKey = key
                for (cloth in activity.clothList) {
                    if (cloth.key == activity.clothKey) {
                        activity.selectedClothName = cloth.name
                        break
                    }
                }
                var isContains = false
                //判断resultList中是否不包含当前图片
                for (i in activity.resultList.indices) {
                    if (key == activity.resultList[i]!!.key) {
                        isContains = true
                        break
                    }
                }
                if (!isContains) {
                    var clothname = ""
                    for (cloth in activity.clothList) {
                        if (cloth.key == activity.clothKey) {
                            clothname = cloth.name
                            break
                        }
                    }
                    val item = ClouthBtmapResult(it.bitmap!!, key, it.path, true, clothname)
                    item.isSelected = true

                    if (activity.adapter != null) {
                        activity.adapter!!.count++
                    }
                    activity.resultList.add(item)
                } else {
                    for (i in activity.resultList.indices) {
                        if (key == activity.resultList[i]!!.key && !activity.resultList[i]!!.isSelected) {
                            // The selected flag is set before count is raised here, unlike the
                            // other branches; the outcome is the same.
                            activity.resultList[i]!!.isSelected = true
                            if (activity.adapter != null) {
                                activity.adapter!!.count++
                            }
                            break
                        }
                    }
                }
                if ((activity.adapter?.count ?: 0) > 3) {
                    //选中超过3个时，取消第一个不为当前图片的选中状态
                    for (i in activity.resultList.indices) {
                        if (activity.resultList[i]!!.key != key) {
                            if (activity.resultList[i]!!.isSelected) {
                                activity.resultList[i]!!.isSelected = false
                                break
                            }
                        }
                    }
                }
                NewImages.setClothTurinKey(it.path)
                NewImages.setClouthTurinBitmap(it.bitmap!!)
            } else if (NewImages.isTuring()) {
                // 处理只Turn角度的图片
                NewImages.setTurnkey(it.path)
                NewImages.setTurnBack(it.bitmap!!)
            } else {
                if (key != null) {
                    // 处理换衣但没Turn角度的图片
                    activity.selectedKey = key
                    for (cloth in activity.clothList) {
                        if (cloth.key == activity.clothKey) {
                            activity.selectedClothName = cloth.name
                            break
                        }
                    }

                    var isContains = false
                    //判断resultList中是否不包含当前图片
                    for (i in activity.resultList.indices) {
                        if (key == activity.resultList[i]!!.key) {
                            isContains = true
                            break
                        }
                    }
                    if (!isContains) {
                        var clothname = ""
                        for (cloth in activity.clothList) {
                            if (cloth.key == activity.clothKey) {
                                clothname = cloth.name
                                break
                            }
                        }
                        // Here isSelected is set after the count step; the result matches the
                        // other clothing branches.
                        val item = ClouthBtmapResult(it.bitmap!!, key, it.path, false, clothname)

                        if (activity.adapter != null) {
                            activity.adapter!!.count++
                        }
                        item.isSelected = true
                        activity.resultList.add(item)
                    } else {
                        for (i in activity.resultList.indices) {
                            if (key == activity.resultList[i]!!.key && !activity.resultList[i]!!.isSelected) {
                                if (activity.adapter != null) {
                                    activity.adapter!!.count++
                                }
                                activity.resultList[i]!!.isSelected = true
                                break
                            }
                        }
                    }
                    // Logs the selection count before the cap is applied.
                    LogUtil.log("ssss" + (activity.adapter?.count ?: 0))
                    if ((activity.adapter?.count ?: 0) > 3) {
                        //选中超过3个时，取消第一个不为当前图片的选中状态
                        for (i in activity.resultList.indices) {
                            if (activity.resultList[i]!!.key != key) {
                                if (activity.resultList[i]!!.isSelected) {
                                    activity.resultList[i]!!.isSelected = false
                                    break
                                }
                            }
                        }
                    }

                    NewImages.setClouthKey(it.path)
                    NewImages.setSuitedBack(it.bitmap!!)
                } else {
                    // 处理没有换衣并且没有Turn角度的图片
                    NewImages.setNoclouthnoturnkey(it.path)
                    NewImages.setOriginBackAndCurrent(it.bitmap!!)
                }
            }
        }
        // After any branch the adapter is given the activity's current cloth key, filter type,
        // backdrop and spec; each call is null-safe, so without an adapter only the scroll, save,
        // refresh and listener steps take effect.
        activity.adapter?.clothKey = activity.clothKey
        activity.adapter?.filterType = activity.filterType
        // backdropType 0 reads spec.backdrops, 2 reads backdropsType2, and any other value reads
        // backdropsType1; a null type list or an out-of-range backdropIndex throws here.
        activity.adapter?.backdrop = when (activity.backdropType) {
            0    -> spec.backdrops[activity.backdropIndex]
            2    -> spec.backdropsType2!![activity.backdropIndex]
            else -> spec.backdropsType1!![activity.backdropIndex]
        }
        activity.adapter?.spec = spec
        activity.adapter?.setResults(activity.resultList)
        // count is rebuilt from the isSelected flags because the cap loop deselects without
        // decrementing; in the A–D example count stood at 4 and the recount gives 3.
        activity.adapter?.count = 0

        // 重新统计选中的数量
        activity.resultList.forEach { result ->
            if (result.isSelected) {
                activity.adapter?.run {
                    count++
                }
            }
        }
        activity.adapter?.notifyDataSetChanged()

        activity.findViewById<RecyclerView>(R.id.clouthResultList).smoothScrollToPosition(0)
        // Saving is enabled only when this result carried a clothing key; a turn-only or plain
        // result disables it.
        activity.setSaveEnabled(key != null)

        activity.refreshClothResults()

        // The listener is called last, after resultList, NewImages and the adapter have all been
        // updated.
        listener?.onImageSaved(it)
    }
}
