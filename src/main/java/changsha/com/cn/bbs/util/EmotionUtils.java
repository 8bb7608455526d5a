/*
 * Maps emoji codes written as ":name:" to drawable resource ids so text can be shown with inline
 * images. The static block fills the map once, when the class is first loaded, and getImgByName
 * reads it, returning -1 for codes it does not know. Lookups need the whole code, colons included,
 * and are case sensitive because keys are compared as plain Strings. The class is Serializable but
 * holds only a static field, and Java serialization does not write static fields, so a serialized
 * instance carries none of the map.
 */
package changsha.com.cn.bbs.util;

import changsha.com.cn.R;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class EmotionUtils implements Serializable {

    /**
     * Public, static and mutable, so any code can add or replace entries, and every caller sees
     * the change. Each key maps to exactly one id; putting an existing key again replaces its id.
     */
    public static Map<String, Integer> mFaceMap = new HashMap<>();

    static {

        // This first group holds face expressions. Each code matches the drawable of the same
        // name.
        mFaceMap.put(":angry:", R.drawable.angry);
        mFaceMap.put(":anguished:", R.drawable.anguished);
        mFaceMap.put(":astonished:", R.drawable.astonished);
        mFaceMap.put(":blush:", R.drawable.blush);
        mFaceMap.put(":cold_sweat:", R.drawable.cold_sweat);
        mFaceMap.put(":confounded:", R.drawable.confounded);
        mFaceMap.put(":confused:", R.drawable.confused);
        mFaceMap.put(":disappointed:", R.drawable.disappointed);
        mFaceMap.put(":disappointed_relieved:", R.drawable.disappointed_relieved);
        mFaceMap.put(":fearful:", R.drawable.fearful);
        mFaceMap.put(":flushed:", R.drawable.flushed);
        mFaceMap.put(":grin:", R.drawable.grin);
        mFaceMap.put(":grinning:", R.drawable.grinning);
        mFaceMap.put(":heart_eyes:", R.drawable.heart_eyes);
        mFaceMap.put(":hushed:", R.drawable.hushed);
        mFaceMap.put(":imp:", R.drawable.imp);
        mFaceMap.put(":innocent:", R.drawable.innocent);
        mFaceMap.put(":joy:", R.drawable.joy);
        mFaceMap.put(":kissing_heart:", R.drawable.kissing_heart);
        mFaceMap.put(":kissing_smiling_eyes:", R.drawable.kissing_smiling_eyes);
        mFaceMap.put(":laughing:", R.drawable.laughing);
        mFaceMap.put(":mask:", R.drawable.mask);
        mFaceMap.put(":pensive:", R.drawable.pensive);
        mFaceMap.put(":persevere:", R.drawable.persevere);
        mFaceMap.put(":rage:", R.drawable.rage);
        mFaceMap.put(":scream:", R.drawable.scream);
        mFaceMap.put(":sleeping:", R.drawable.sleeping);
        mFaceMap.put(":sleepy:", R.drawable.sleepy);
        mFaceMap.put(":smile:", R.drawable.smile);
        mFaceMap.put(":smiley:", R.drawable.smiley);
        mFaceMap.put(":smiling_imp:", R.drawable.smiling_imp);
        mFaceMap.put(":smirk:", R.drawable.smirk);
        mFaceMap.put(":sob:", R.drawable.sob);
        mFaceMap.put(":stuck_out_tongue:", R.drawable.stuck_out_tongue);
        mFaceMap.put(":stuck_out_tongue_closed_eyes:", R.drawable.stuck_out_tongue_closed_eyes);
        mFaceMap.put(":stuck_out_tongue_winking_eye:", R.drawable.stuck_out_tongue_winking_eye);
        mFaceMap.put(":sunglasses:", R.drawable.sunglasses);
        mFaceMap.put(":sweat:", R.drawable.sweat);
        mFaceMap.put(":sweat_smile:", R.drawable.sweat_smile);
        mFaceMap.put(":triumph:", R.drawable.triumph);
        mFaceMap.put(":unamused:", R.drawable.unamused);
        mFaceMap.put(":weary:", R.drawable.weary);
        mFaceMap.put(":wink:", R.drawable.wink);
        mFaceMap.put(":worried:", R.drawable.worried);
        mFaceMap.put(":yum:", R.drawable.yum);

        // This second group holds objects, animals, food and gestures. ":100:" is the only code
        // whose drawable name differs (f100), because Android resource names have to start with a
        // letter.
        mFaceMap.put(":100:", R.drawable.f100);
        mFaceMap.put(":airplane:", R.drawable.airplane);
        mFaceMap.put(":ambulance:", R.drawable.ambulance);
        mFaceMap.put(":baby_chick:", R.drawable.baby_chick);
        mFaceMap.put(":beer:", R.drawable.beer);
        mFaceMap.put(":beers:", R.drawable.beers);
        mFaceMap.put(":bus:", R.drawable.bus);
        mFaceMap.put(":christmas_tree:", R.drawable.christmas_tree);
        mFaceMap.put(":clap:", R.drawable.clap);
        mFaceMap.put(":congratulations:", R.drawable.congratulations);
        mFaceMap.put(":crown:", R.drawable.crown);
        mFaceMap.put(":dolphin:", R.drawable.dolphin);
        mFaceMap.put(":gift_heart:", R.drawable.gift_heart);
        mFaceMap.put(":guitar:", R.drawable.guitar);
        mFaceMap.put(":icecream:", R.drawable.icecream);
        mFaceMap.put(":lollipop:", R.drawable.lollipop);
        mFaceMap.put(":mahjong:", R.drawable.mahjong);
        mFaceMap.put(":moneybag:", R.drawable.moneybag);
        mFaceMap.put(":muscle:", R.drawable.muscle);
        mFaceMap.put(":ok_hand:", R.drawable.ok_hand);
        mFaceMap.put(":pig:", R.drawable.pig);
        mFaceMap.put(":point_up:", R.drawable.point_up);
        mFaceMap.put(":police_car:", R.drawable.police_car);
        mFaceMap.put(":pray:", R.drawable.pray);
        mFaceMap.put(":punch:", R.drawable.punch);
        mFaceMap.put(":racehorse:", R.drawable.racehorse);
        mFaceMap.put(":ramen:", R.drawable.ramen);
        mFaceMap.put(":ring:", R.drawable.ring);
        mFaceMap.put(":rose:", R.drawable.rose);
        mFaceMap.put(":snake:", R.drawable.snake);
        mFaceMap.put(":strawberry:", R.drawable.strawberry);
        mFaceMap.put(":sunny:", R.drawable.sunny);
        mFaceMap.put(":thumbsdown:", R.drawable.thumbsdown);
        mFaceMap.put(":thumbsup:", R.drawable.thumbsup);
        mFaceMap.put(":trophy:", R.drawable.trophy);
        mFaceMap.put(":umbrella:", R.drawable.umbrella);
        mFaceMap.put(":v:", R.drawable.v);
        mFaceMap.put(":violin:", R.drawable.violin);
        mFaceMap.put(":watermelon:", R.drawable.watermelon);


    }

    /**
     * 根据表情名获得图片资源，没有则返回 -1
     */
    public static int getImgByName(String name) {
        // Looks up the full code, e.g. ":smile:" gives R.drawable.smile, while "smile" or
        // ":Smile:" gives -1. The -1 result lets callers leave unknown codes as plain text instead
        // of handling a null Integer.
        Integer integer = mFaceMap.get(name);
        return integer == null ? -1 : integer;
    }
}
