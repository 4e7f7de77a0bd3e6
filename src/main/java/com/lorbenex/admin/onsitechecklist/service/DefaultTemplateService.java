/*
 * Seeds the database with the template JSON files bundled under the default_templates asset
 * folder. As an IntentService, onHandleIntent runs on a worker thread and walks the folder: each
 * file is read into a string, filtered, parsed with JsonGenerator, and written as a template row,
 * then its category rows, then each category's test rows. Each insert returns a row id that
 * becomes the parent key of the next level, so the inserts must run in that order. Receivers
 * registered for TEMPLATE_INSERTED through MyLocalBroadcast are notified after each template is
 * fully stored.
 */
package com.lorbenex.admin.onsitechecklist.service;

import android.app.IntentService;
import android.content.Intent;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.lorbenex.admin.onsitechecklist.db.TemplateDbOperation;
import com.lorbenex.admin.onsitechecklist.models.Template;
import com.lorbenex.admin.onsitechecklist.models.TemplateCategory;
import com.lorbenex.admin.onsitechecklist.models.TemplateTestCategory;
import com.lorbenex.admin.onsitechecklist.parser.JsonGenerator;
import com.lorbenex.admin.onsitechecklist.receiver.MyLocalBroadcast;
import com.lorbenex.admin.onsitechecklist.utils.AppConstants;
import com.lorbenex.admin.onsitechecklist.utils.AppUtility;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class DefaultTemplateService extends IntentService
{

    public DefaultTemplateService()
    {
        super("DefaultTemplateService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent)
    {
        getAllDefaultTemplate();
    }

    /**
     * A failure to list the folder is caught here and skips every file, but stopSelf still runs
     * because it follows the catch; a null or empty listing processes nothing.
     */
    private void getAllDefaultTemplate()
    {
        AssetManager am = getResources().getAssets();
        try
        {
            String[] templateFileNames = am.list("default_templates");
            if(templateFileNames != null && templateFileNames.length > 0)
            {
                for(String fileName : templateFileNames)
                {
                    Log.d("SplashActivity", fileName);
                    // A file that cannot be read yields null, which saveDefaultTemplatesInDb
                    // ignores, so one bad file does not stop the rest.
                    String templateJson = loadTemplateJSONFromAsset(fileName);
                    saveDefaultTemplatesInDb(templateJson);
                }
            }
        } catch (IOException e)
        {
            e.printStackTrace();
        }

        stopSelf();
    }

    /**
     * Only text containing both the literal template_reference and the TEMPLATE_TITLE key anywhere
     * in it is parsed; anything else, or JSON that parses to null, is dropped with no rows written
     * and no broadcast.
     */
    private void saveDefaultTemplatesInDb(String templateJson)
    {
        if (!TextUtils.isEmpty(templateJson) && templateJson.contains("template_reference")
                && templateJson.contains(AppConstants.TEMPLATE_TITLE))
        {
            Template template = JsonGenerator.getTemplateFromJson(templateJson);
            if(template != null)
            {
                template.setCreatedAt(AppUtility.getCurrentDateTime());
                template.setIsDeleted(false);
                TemplateDbOperation templateDbOperation = new TemplateDbOperation(DefaultTemplateService.this);
                // The new row id ties the children to this template, e.g. an id of 7 is stored on
                // every category and test as the string 7.
                long templateId = templateDbOperation.addNewTemplate(template);
                ArrayList<TemplateCategory> categories = template.getTemplateCategories();
                if(categories != null && categories.size() > 0)
                {
                    for(int i = 0; i < categories.size(); i++)
                    {
                        TemplateCategory category = categories.get(i);
                        if(category != null)
                        {
                            category.setTemplateId(templateId+"");
                            // Top-level categories get parent 0, the same value as
                            // AppConstants.TEMPLATE_CATEGORY_PARENT_ID.
                            category.setParentId("0");
                            category.setCreatedAt(AppUtility.getCurrentDateTime());
                            category.setIsDeleted(false);
                            long categoryId = templateDbOperation.addTemplateCategory(category);
                            ArrayList<TemplateTestCategory> subCategories = category.getCategoryTests();
                            if(subCategories != null && subCategories.size() > 0)
                            {
                                for(int j = 0; j < subCategories.size(); j++)
                                {
                                    TemplateTestCategory subCategory = subCategories.get(j);
                                    if(subCategory != null)
                                    {
                                        // Tests point at the category row just inserted, e.g.
                                        // category id 12 gives parent 12, while still carrying the
                                        // template id.
                                        subCategory.setParentId(categoryId+"");
                                        subCategory.setTemplateId(templateId+"");
                                        subCategory.setCreatedAt(AppUtility.getCurrentDateTime());
                                        subCategory.setIsDeleted(false);
                                        templateDbOperation.addTemplateTestCategory(subCategory);
                                    }
                                }
                            }
                        }
                    }
                }
                // Sent once per stored template, only after all of its category and test rows are
                // written.
                MyLocalBroadcast.broadcastRefresh(DefaultTemplateService.this, MyLocalBroadcast.TEMPLATE_INSERTED);
            }
        }
    }

    /**
     * Reads a whole asset from default_templates by sizing the buffer from available() and filling
     * it with one read, then decodes it as UTF-8; an IOException returns null.
     */
    public String loadTemplateJSONFromAsset(String fileName)
    {
        String json = null;
        try
        {
            InputStream is = getAssets().open("default_templates"+"/"+fileName);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex)
        {
            ex.printStackTrace();
            return null;
        }
        return json;
    }
}
