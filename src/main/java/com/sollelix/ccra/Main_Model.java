/*
 * Supplies home-list data by parsing a fixed JSON array with Gson: one group, id 110, with two
 * children, each carrying an id, name and progress.
 */
package com.sollelix.ccra;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class Main_Model {
    private Gson gson = new Gson();
    String temp = "[{\"id\":\"110\", \"name\":\"国际信贷风险管理\" ,\"progress\":\"80\",\"child\":[{\"id\":\"11001\", \"name\":\"国际信贷子项1\" ,\"progress\":\"70\"},{\"id\":\"11002\" ,\"name\":\"国际信贷子项2\", \"progress\":\"60\"}]}]";
    public ArrayList<MainBean> getMainBean(){
        return gson.fromJson(temp,new TypeToken<List<MainBean>>(){}.getType());
    }

}
