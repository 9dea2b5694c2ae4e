package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Bite contests for the stand-in server (see ApiServer), from Store.contests (the last one runs
 * now): contest-info (bites/CallbackContestInfo), postListByContest (the bites posted for a
 * contest, bites/callback/CallbackListOfPost) and contest-winners (CallbackContestLeaderboard: the
 * contest's writers ranked by the likes their contest bites got; a leaderboard while the contest
 * runs, its winners after). basicInfo's contestData is current().
 */
class ContestEndpoints {

    static void register(ApiServer server) {
        Store store = server.store;

        // bites/contest-info, JSON {login_user_id, word_id}: the contest and its terms.
        server.route("contest-info", request -> {
            synchronized (store) {
                Map<String, Object> contest = find(store, request.longParam("word_id"));
                if (contest == null) {
                    return ApiServer.answer(0, "This contest is over.");
                }
                Map<String, Object> answer = ApiServer.answer(1, "");
                answer.put("contestData", contest);
                answer.put("tncUrl", contest.getOrDefault("tnc_url", ""));
                return answer;
            }
        });

        // ebites.php?request=postListByContest, JSON {login_user_id, word_id, start, limit}: the contest's bites, newest first.
        server.route("postListByContest", request -> BiteListEndpoints.posts(store, request.longParam("login_user_id"),
                bite -> Long.valueOf(request.longParam("word_id")).equals(bite.get("word_id")), request));

        // bites/contest-winners, JSON {login_user_id, word_id}: the contest's writers by likes, and the past contests.
        server.route("contest-winners", request -> {
            long viewer = request.longParam("login_user_id");
            Long wordId = request.longParam("word_id");
            synchronized (store) {
                Map<String, Object> contest = find(store, wordId);
                if (contest == null) {
                    return ApiServer.answer(0, "This contest is over.");
                }
                Map<Long, Integer> likes = new LinkedHashMap<>();
                Map<Long, Object> languages = new LinkedHashMap<>();
                for (Map<String, Object> bite : store.bites.values()) {
                    if (wordId.equals(bite.get("word_id"))) {
                        likes.merge((Long) bite.get("user_id"), ((Number) bite.get("totalLike")).intValue(), Integer::sum);
                        languages.put((Long) bite.get("user_id"), bite.get("lang_id"));
                    }
                }
                List<Map<String, Object>> users = new ArrayList<>();
                likes.entrySet().stream().sorted(Map.Entry.<Long, Integer>comparingByValue(Comparator.reverseOrder())).forEach(e -> {
                    Map<String, Object> user = BiteListEndpoints.user(store, e.getKey(), viewer);
                    user.put("maxLike", e.getValue());
                    // The language the writer wrote in, in its colour (grey for one the operator gave none).
                    Map<String, Object> language = store.languages.stream()
                            .filter(l -> String.valueOf(l.get("lang_id")).equals(String.valueOf(languages.get(e.getKey())))).findFirst().orElse(Map.of());
                    user.put("lang_name", language.getOrDefault("lang_name", ""));
                    user.put("lang_color", language.getOrDefault("lang_color", "#9e9e9e"));
                    users.add(user);
                });
                List<Map<String, Object>> last = new ArrayList<>(store.contests);
                Collections.reverse(last);
                Map<String, Object> answer = ApiServer.answer(1, "");
                answer.put("isLeaderboard", contest == current(store));
                answer.put("contestData", contest);
                answer.put("lastContest", last);
                answer.put("data", users);
                return answer;
            }
        });
    }

    /** The contest that runs now (objects/ContestModel's names), or null. */
    static Map<String, Object> current(Store store) {
        synchronized (store) {
            return store.contests.isEmpty() ? null : store.contests.get(store.contests.size() - 1);
        }
    }

    private static Map<String, Object> find(Store store, long wordId) {
        return store.contests.stream().filter(c -> Long.valueOf(wordId).equals(((Number) c.get("word_id")).longValue())).findFirst().orElse(null);
    }
}
