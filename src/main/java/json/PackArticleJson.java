/*
 * Plain data holder that pairs a list of articles with a Pack value.
 */
package json;

import entity.Article;

import java.util.ArrayList;

public class PackArticleJson {

    public ArrayList<Article> mArticleHandler;
    public Pack pack;
}
