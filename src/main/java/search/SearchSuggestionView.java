package search;

/**
 * What SearchListActivity tells its suggestion page (SearchSuggestionFragment) while the user
 * types: the current query, or null when the box is cleared.
 */
public interface SearchSuggestionView {
    /**
     * Called on every change of the query. Implementations must accept null.
     */
    void onQueryChanged(String query);
}
