/*
 * Turns a JSON object into a User with a separate plain Gson, then hands the parsed extend value
 * to parseExtendData. If any step throws, the exception is printed and an empty User is returned,
 * so callers never get null from this method.
 */
package api.user;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.evletra.tanz.data.User;

import java.lang.reflect.Type;

public class UserDeserializer implements JsonDeserializer<User> {

     /**
      * When this adapter is registered for User, calling context.deserialize for User would come
      * straight back into this method, so a plain Gson without the adapter is used instead.
      */
     private final Gson gson = new Gson();

     @Override
     public User deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
      throws JsonParseException {
        try {
            // A JSON null or an array fails here, and the catch below turns it into an empty User.
            JsonObject object = json.getAsJsonObject();
            User user = gson.fromJson(object, User.class);
            user.parseExtendData(user.getExtend());
            return user;
        } catch (Exception e) {
            e.printStackTrace();
            // 解析失败时返回空用户
            return new User();
        }
     }
}
