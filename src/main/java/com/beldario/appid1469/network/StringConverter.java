/*
 * Retrofit converter that returns response bodies as plain strings and sends any request object as
 * its String.valueOf text. The typed fromBody ignores the target type and delegates to the
 * one-argument fromBody, which reads the stream to its end.
 */
package com.beldario.appid1469.network;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;

import retrofit.converter.ConversionException;
import retrofit.converter.Converter;
import retrofit.mime.MimeUtil;
import retrofit.mime.TypedInput;
import retrofit.mime.TypedOutput;
import retrofit.mime.TypedString;

public class StringConverter implements Converter {

    // Reads the whole body as text, in the charset its mime type names (UTF-8 if none).
    public String fromBody(TypedInput typedInput) throws ConversionException {
        String charset = "UTF-8";
        if (typedInput.mimeType() != null) {
            charset = MimeUtil.parseCharset(typedInput.mimeType(), charset);
        }
        InputStream in = null;
        try {
            in = typedInput.in();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            // An unknown charset name raises UnsupportedEncodingException, which is an
            // IOException, so it also becomes a ConversionException.
            return out.toString(charset);
        } catch (IOException e) {
            throw new ConversionException(e);
        } finally {
            // The stream is closed on every path. An error on close is dropped so it cannot
            // replace the result or the first error.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    @Override
    public Object fromBody(TypedInput typedInput, Type type) throws ConversionException {
        return fromBody(typedInput);
    }

    @Override
    public TypedOutput toBody(Object object) {
        // A null object becomes the text "null".
        return new TypedString(String.valueOf(object));
    }
}
