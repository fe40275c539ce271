package EvbeTo;

import java.util.ArrayList;

public class StringList extends ArrayList<String> {
}
