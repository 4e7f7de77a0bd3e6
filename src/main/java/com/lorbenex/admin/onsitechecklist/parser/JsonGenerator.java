package com.lorbenex.admin.onsitechecklist.parser;

import android.text.TextUtils;

import com.lorbenex.admin.onsitechecklist.models.Template;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * All methods are responsible for JSON parsing with java pojo classes.
 */

public class JsonGenerator
{
    /**
     * This method is used to get the template details in json formate
     */
    public static String getTemplateJson(Template template)
    {
        String templateJson = null;
        if (template != null)
        {
            // Only fields marked with Gson's Expose annotation are written, and characters such as
            // < and & stay literal instead of being escaped.
            Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().disableHtmlEscaping().create();
            // A null template gives a null result, not the text "null".
            templateJson = gson.toJson(template, Template.class);
        }
        return templateJson;
    }

    /**
     * This method is used to get the template details in java bean
     */
    public static Template getTemplateFromJson(String templateJson)
    {
        // A null or empty string gives null. Both methods must keep the same builder settings so
        // that saved JSON reads back into the same fields.
        Template template = null;
        if (!TextUtils.isEmpty(templateJson))
        {
            Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().disableHtmlEscaping().create();
            template = gson.fromJson(templateJson, Template.class);
        }
        return template;
    }
}
