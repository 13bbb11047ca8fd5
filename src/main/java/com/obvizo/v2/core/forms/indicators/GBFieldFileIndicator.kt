/*
 * Drives a file-attachment form field. Tapping the cell's button clears any error, the preview and
 * the stored data, then hands this indicator to a FormFileFieldListener so the host can pick a
 * file. The host returns the pick through setFileToUpload, which stores it in a GBFieldFileData
 * and builds a thumbnail for photos and videos. refreshCell then shows a media thumbnail, a PDF
 * name or an empty preview, depending on fileType. initCell must run before setFileToUpload,
 * because fileType is only read there.
 */
package com.obvizo.v2.core.forms.indicators

import android.content.Context
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.getTAG
import com.obvizo.v2.core.common.utils.network.GBFileToUpload
import com.obvizo.v2.core.common.utils.ui.ImageUtils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.forms.FormUIParameters
import com.obvizo.v2.core.forms.fields.GBFieldFile
import com.obvizo.v2.core.forms.models.GBFieldFileData
import com.obvizo.v2.core.forms.models.GBFieldObjectSettings
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants.FormsFieldFileType

class GBFieldFileIndicator(gbFieldSettings: GBFieldObjectSettings, formUIParameters: FormUIParameters,
                           private val fileFieldListener: FormFileFieldListener) : GBFieldCommonIndicator<GBFieldFile>(gbFieldSettings, formUIParameters) {

    init {
        // Replaces the base field data with a file-specific holder. Later code casts fieldData to
        // GBFieldFileData and does nothing when the cast fails.
        fieldData = GBFieldFileData(gbFieldSettings)
    }

    /**
     * Read from Settings for this section and field in initCell, and null until then. A null type
     * falls into the else branches, so no thumbnail or preview is made.
     */
    var fileType: FormsFieldFileType? = null
        private set

    /**
     * Implemented by a host that can launch a picker. It receives this indicator so it can call
     * setFileToUpload with the result.
     */
    interface FormFileFieldListener {
        fun startActivityPicker(fileFieldIndicator: GBFieldFileIndicator)
    }

    override fun initCell(gbRecyclerViewHolder: GBRecyclerViewHolder<GBFieldFile>?, uiParameters: FormUIParameters) {
        super.initCell(gbRecyclerViewHolder, uiParameters)

        gbRecyclerViewHolder?.view?.let { view ->
            view.initField(objectData, uiParameters)
            // The previous file and its preview are dropped before the picker starts, whatever the
            // outcome of the pick.
            view.setButtonClickListener(View.OnClickListener { v: View? ->
                notifyErrorCleaned()
                view.cleanFieldPreview()
                fieldData?.resetData()
                fileFieldListener.startActivityPicker(this)
            })
        }

        fileType = Settings.getGbsettingsSectionsFieldsFiletype(objectData.sectionId, objectData.fieldId)
    }

    override fun getViewCell(context: Context?, parent: ViewGroup?): GBFieldFile {
        return GBFieldFile(context)
    }

    override fun refreshCell(viewHolder: GBRecyclerViewHolder<GBFieldFile>?, adapter: GBBaseRecyclerAdapter<*>?,
                             uiParameters: FormUIParameters?, position: Int, columnPosition: Int) {
        super.refreshCell(viewHolder, adapter, uiParameters, position, columnPosition)

        // With a stored file, PHOTO and VIDEO show the thumbnail only when one was built, PDF
        // shows the file name, and other types leave the view as it is. Without a file, the
        // preview is cleared.
        viewHolder?.view?.let { view ->
            fieldData?.let { fieldData ->
                if(fieldData is GBFieldFileData){
                    fieldData.fileToUpload?.let {
                        when(fileType){
                            FormsFieldFileType.PHOTO, FormsFieldFileType.VIDEO -> {
                                fieldData.thumbnailBitmap?.let {
                                    view.refreshMediaPreview(it)
                                }
                            }
                            FormsFieldFileType.PDF -> {
                                view.refreshPdfPreview(fieldData.fileToUpload?.fileName)
                            }
                            else -> {
                                // Nothing to do
                            }
                        }
                    } ?: run {
                        view.cleanFieldPreview()
                    }
                }
            }
        }

        // Runs on every refresh, so a refresh hides an error shown on this field once a file is stored.
        if ((fieldData as? GBFieldFileData)?.fileToUpload != null) notifyErrorCleaned()
    }

    /**
     * Resets the data first, so passing null simply empties the field. Otherwise it stores the
     * file and its URI path, then tries to build a thumbnail.
     */
    fun setFileToUpload(fileToUpload: GBFileToUpload?) {

        fieldData?.resetData()

        fileToUpload?.let {
            fieldData?.let { fieldFileData ->
                (fieldFileData as? GBFieldFileData)?.let { fileData ->
                    fileData.fileToUpload = fileToUpload
                    fileData.setMediaFilePath(fileToUpload.uri?.path)

                    // Thumbnail failures are logged and swallowed. The file stays stored, and
                    // refreshCell shows no media preview because no thumbnail was set here.
                    try {
                        when(fileType){
                            FormsFieldFileType.PHOTO -> {
                                try{
                                    val thumbnail = MediaStore.Images.Media.getBitmap(GBApplication.getAppContext().contentResolver, fileToUpload.uri)
                                    // Photos may need to be rotated
                                    fileData.thumbnailBitmap = UiUtils.imageFileRotationFix(fileToUpload.uri, thumbnail)
                                }catch (e:Exception){
                                    GBLog.e(fileData.getTAG(), e.message, e)
                                }
                            }
                            FormsFieldFileType.VIDEO -> {
                                fileData.thumbnailBitmap = ImageUtils.createVideoThumbnail(fileToUpload.uri, MediaStore.Video.Thumbnails.MINI_KIND)
                            }
                            else -> {
                                // Nothing to do
                            }
                        }
                    }catch (e:Exception){
                        GBLog.e(fileData.getTAG(), e.message, e)
                    }
                }
            }
        }
    }


    // Common methods ///////////////////////////////////////////////////////////////////////////////////////////////////////

    override fun isViewAllowedReuse(): Boolean {
        return false
    }

}
