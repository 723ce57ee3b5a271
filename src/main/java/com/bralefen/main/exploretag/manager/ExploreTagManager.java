/*
 * Keeps the explore tab's category list in a static cache backed by a stored JSON string, and
 * exchanges category data with the server. loadCategories fills the cache from the stored string,
 * or from a built-in default when nothing is stored, keeping only entries with display set to 1.
 * fetchCategoriesFromServer stores the server's category payload and then forces
 * loadCategories(true) to re-parse it. saveCategories replaces the cache from a caller's list and
 * writes it back to storage. The cache and the map-derived city names are shared with the tag
 * editor, which goes through fetchAllTags, saveMyTags and saveCategories.
 */
package com.bralefen.main.exploretag.manager;

import android.text.TextUtils;
import android.util.Log;

import com.rallavel.lib.tabindiactorlib.bean.TitleCategoryBean;
import com.engine.logfile.LogManager;
import com.google.gson.Gson;
import com.bralefen.main.exploretag.map.customview.localmenu.MapOptionMenu;
import com.bralefen.main.exploretag.map.customview.localmenu.MyMapOption;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.JsonRequest;
import com.bralefen.network.Request.JsonRequestListener;
import com.bralefen.user.UserUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExploreTagManager {
    private static final String LOG_TAG = "ExploreTagManager";
    /**
     * Null until the first load and again after clearCategories; after a load it is a list,
     * possibly empty if parsing failed.
     */
    private static List<TitleCategoryBean> categoryCache;

    // Fallback categories used when nothing has been stored yet
    private static final String DEFAULT_CATEGORY_JSON = "{\n" +
            "  \"categories\": [\n" +
            "    {\n" +
            "      \"card\": {\n" +
            "        \"card_name\": \"category_59\",\n" +
            "        \"exist\": \"Y\"\n" +
            "      },\n" +
            "      \"category\": {\n" +
            "        \"display\": 1,\n" +
            "        \"fixed\": 1,\n" +
            "        \"icon\": \"http://img.example/Object.access/img/ZmFmZjVmMDk3ZTY1MTk2MDcxNzdkODQzYTEyYWU5YWYucG5n\",\n" +
            "        \"name\": \"同城附近约\",\n" +
            "        \"rank_name\": \"tag_花恋台\",\n" +
            "        \"style\": 2,\n" +
            "        \"position\": 6\n" +
            "      },\n" +
            "      \"sub\": [\n" +
            "        {\n" +
            "          \"card_name\": \"card_remen\",\n" +
            "          \"exist\": \"Y\",\n" +
            "          \"name\": \"热门\",\n" +
            "          \"rank_name\": \"tag_花恋台\"\n" +
            "        },\n" +
            "        {\n" +
            "          \"card_name\": \"card_peiliao\",\n" +
            "          \"exist\": \"Y\",\n" +
            "          \"name\": \"陪聊\",\n" +
            "          \"rank_name\": \"tag_花恋台_陪聊\"\n" +
            "        }\n" +
            "      ]\n" +
            "    }" +
            "  ]\n" +
            "}";

    /**
     * Guards the clear-then-addAll refill of categoryCache in saveCategories and parseCategories,
     * so that a refill is not interleaved with another refill.
     */
    private static Object lock = new Object();

    /**
     * Created eagerly when the class loads; the constructor stays public, so callers may also
     * build their own instances.
     */
    private static ExploreTagManager INSTANCE = new ExploreTagManager();

    /**
     * Orders categories by ascending position: for positions 6 and 2 it returns 1, so the entry at
     * position 2 comes first; equal positions return 0.
     */
    static class CategoryComparator implements Comparator {

        private CategoryComparator() {}

        @Override
        public int compare(Object o1, Object o2) {
            return comparePosition((TitleCategoryBean) o1, (TitleCategoryBean) o2);
        }

        public int comparePosition(TitleCategoryBean o1, TitleCategoryBean o2) {
            if (o1.position > o2.position) {
                return 1;
            }
            if (o1.position < o2.position) {
                return -1;
            }
            return 0;
        }

    }

    public static void loadCategories() {
        loadCategories(false);
    }

    /**
     * Without force, an already loaded cache is kept; force re-reads storage. The cache is swapped
     * for a new empty list before parsing, so a failed parse leaves it empty rather than holding
     * the previous entries.
     */
    public static void loadCategories(boolean force) {
        if(categoryCache == null || force) {
            categoryCache = new ArrayList<>();
            String category = PreferenceManager.getString("explore_category_v2");
            if(TextUtils.isEmpty(category)) category = DEFAULT_CATEGORY_JSON;
            parseCategories(category);
        }
    }

    public void reset() {

    }

    /**
     * Linear scan of the cache; returns the name of the first entry whose rank_name equals rank,
     * or null if rank is null, nothing is loaded, or nothing matches.
     */
    public String findNameByRank(String rank) {
        if(rank == null || categoryCache == null) {
            return null;
        } else {
            for(TitleCategoryBean bean : categoryCache) {
                if(rank.equals(bean.rank_name)) {
                    return bean.name;
                }
            }
            return null;
        }
    }

    public static ExploreTagManager getInstance(){
        return INSTANCE;
    }

    /**
     * A null or empty list returns at once, leaving both the cache and the stored string
     * unchanged.
     */
    public static void saveCategories(final List<TitleCategoryBean>  list) {
        if(list == null || list.size() == 0) return;

        synchronized (lock) {
            // Allows saving before any load, when the cache is still null.
            if (categoryCache == null) categoryCache = new ArrayList<>();
            categoryCache.clear();
            categoryCache.addAll(list);
        }

        // The cache is updated before this step, so if serialization throws, memory holds the new
        // list while storage keeps the old string.
        try {
            JSONArray array = new JSONArray();
            for(TitleCategoryBean bean : list) {
                array.put(bean.toJson());
            }
            JSONObject json = new JSONObject();
            // Writes under the same key that parseCategories reads, so the next forced load reads
            // this list back.
            json.put(TitleCategoryBean.CATEGORIES,array);
            PreferenceManager.putString("explore_category_v2",json.toString());
        } catch (JSONException e) {
            Log.e(LOG_TAG, "saveInPreference: " + e.getMessage());
        }
    }

    /**
     * Only the first entry for which isCity() is true is changed; the loop stops there.
     * requestName always comes from the current map option, while displayName is overwritten only
     * when that option is not the default one.
     */
    public static void applyCityOptions(List<TitleCategoryBean> categories) {
        if(categories == null) return;
        for(TitleCategoryBean bean : categories) {
            if(bean.isCity()) {
                MyMapOption option = MapOptionMenu.getCurrentOption();
                if(!option.isDefault()) bean.displayName = option.displayName;
                bean.requestName = option.getRequestName();
                break;
            }
        }
    }

    public static List<TitleCategoryBean> getCategories() {
        return categoryCache;
    }

    /**
     * Returns false, without touching the cache, when the array is missing or empty, when no entry
     * has display 1, or when anything throws; an element that is not a JSON object fails the cast
     * and ends in the catch. Example: three entries with display 1, 0, 1 leave two entries in the
     * cache, in their JSON order, with no sorting.
     */
    private static boolean parseCategories(String json) {
        try {
            JSONObject object = new JSONObject(json);
            JSONArray array = object.optJSONArray(TitleCategoryBean.CATEGORIES);
            if(array == null || array.length() == 0) return false;
            List<TitleCategoryBean> list = new ArrayList<>();
            int num = array.length();
            for(int i=0;i<num;++i) {
                TitleCategoryBean bean = TitleCategoryBean.fromJSON((JSONObject) array.opt(i));
                // Entries that TitleCategoryBean.fromJSON cannot build are skipped rather than
                // ending the parse.
                if(bean == null) continue;
                if(bean.display == 1) {
                    list.add(bean);
                }
            }
            if(list.size() <= 0) return false;

            synchronized (lock) {
                categoryCache.clear();
                categoryCache.addAll(list);
                // City names are applied while still holding the lock, so other readers of the
                // cache get entries that already carry the map option's names.
                applyCityOptions(categoryCache);
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Setting the field to null makes the next loadCategories() call reload from storage even
     * without force.
     */
    public static void clearCategories() {
        categoryCache = null;
    }

    /**
     * Hands the listener two lists built from data.my_categories and data.other_categories; either
     * list is null when its array is missing from the response.
     */
    public void fetchAllTags(LoadAllTagListener listener) {
        JsonRequestListener requestListener = new JsonRequestListener() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                int errno = jsonObject.optInt("errno");
                JSONObject data = jsonObject.optJSONObject("data");
                List<TitleCategoryBean> myTags = parseTitleCategories(data.optJSONArray("my_categories"));
                List<TitleCategoryBean> otherTags = parseTitleCategories(data.optJSONArray("other_categories"));
                listener.onLoadSuccess(myTags, otherTags);
            }

            @Override
            public void onFailure(HttpError httpError, int errno, String msg, JSONObject jsonObject) {
                listener.onLoadFailed();
            }
        };

        JsonRequest request = new JsonRequest(
                HttpConstant.TitleCategory.titleCategoryGetAllUrl,
                requestListener
        );

        HttpClient.execute(request);
    }

    /**
     * The whole ordered list goes in one parameter as a Gson JSON array string, for example tags a
     * and b become ["a","b"]. Any response counts as success, because the response body is never
     * read.
     */
    public void saveMyTags(List<String> tags, SaveMyTagListener listener) {
        JsonRequestListener requestListener = new JsonRequestListener() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                if (listener != null) listener.onSaveSuccess();
            }

            @Override
            public void onFailure(HttpError httpError, int errno, String msg, JSONObject jsonObject) {
                if (listener != null) listener.onSaveFailed();
            }
        };

        JsonRequest request = new JsonRequest(
                1,
                HttpConstant.TitleCategory.titleCategorySetMyUrl,
                requestListener
        );

        Gson gson = new Gson();

        request.addParameter("ranknames", gson.toJson(tags));

        HttpClient.execute(request);
    }

    /**
     * Requests the categories for the user's gender. Only a non-empty categories array replaces
     * the stored string; an empty result or a parse error is just logged, leaving the cache as it
     * was.
     */
    public static void fetchCategoriesFromServer(){
        JsonRequestListener requestListener = new JsonRequestListener() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                LogManager logger = LogManager.getInstance();
                try {
                    JSONObject data = jsonObject.optJSONObject("data");
                    List<TitleCategoryBean> allTags = parseTitleCategories(data.optJSONArray("categories"));

                    if (allTags != null && allTags.size() > 0) {
                        // The whole data object is stored, not the parsed list, so
                        // loadCategories(true) applies its own display filter when it parses the
                        // string again.
                        PreferenceManager.putString(
                                "explore_category_v2",
                                data.toString()
                        );
                        loadCategories(true);
                    } else {
                        logger.log(HttpConstant.TitleCategory.titleCategoryGetMyUrl
                                + " parse exception, no content:" + jsonObject.toString());
                    }
                } catch(Exception e) {
                    logger.log(HttpConstant.TitleCategory.titleCategoryGetMyUrl
                            + " parse exception " + jsonObject.toString());
                }
            }

            @Override
            public void onFailure(HttpError httpError, int errno, String msg, JSONObject jsonObject) {
                LogManager logger = LogManager.getInstance();
                logger.log(HttpConstant.TitleCategory.titleCategoryGetMyUrl
                        + " failedHttpError: "
                        + (httpError==null ?"null" : httpError.getMessage())
                        + " errno:" + errno
                        + " msg:" + msg
                        + " jsonObject:" + (jsonObject == null ? "null" : jsonObject.toString())
                );
            }
        };

        JsonRequest request = new JsonRequest(
                1,
                HttpConstant.TitleCategory.titleCategoryGetMyUrl,
                requestListener
        );

        request.addParameter("gender", String.valueOf(UserUtils.getGender()));

        HttpClient.execute(request);
    }

    /**
     * Returns null for a missing array and skips elements that are not objects; unlike
     * parseCategories it does not filter on display and does not touch the cache.
     */
    private static List<TitleCategoryBean> parseTitleCategories(JSONArray array) {
        if (array == null) {
            return null;
        }
        List<TitleCategoryBean> categories = new ArrayList<>();
        for(int i=0; i<array.length(); ++i) {
            JSONObject json = array.optJSONObject(i);
            if(json != null) {
                categories.add(TitleCategoryBean.fromJSON(json));
            }
        }
        return categories;
    }

    public interface LoadAllTagListener {
        void onLoadSuccess(List<TitleCategoryBean> myTags, List<TitleCategoryBean> otherTags);
        void onLoadFailed();
    }

    public interface SaveMyTagListener {
        void onSaveSuccess();
        void onSaveFailed();
    }
}
