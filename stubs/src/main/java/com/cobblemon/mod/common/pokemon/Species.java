// Stand-in for Cobblemon's Species: a registered kind of Pokémon with its standard form ("Normal")
// and any other forms, as plain data.
package com.cobblemon.mod.common.pokemon;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import net.minecraft.class_2960;

public class Species {
    private final class_2960 resourceIdentifier;
    private final String name;
    private final FormData standardForm;
    private final List<FormData> forms = new ArrayList<>();

    /** The name is made from the identifier's path, e.g. "mr_mime" gives "Mr Mime", "ho-oh" "Ho-Oh". */
    public Species(class_2960 resourceIdentifier, FormData standardForm) {
        this.resourceIdentifier = resourceIdentifier;
        this.name = nameFromPath(resourceIdentifier.method_12832());
        this.standardForm = standardForm;
    }

    /**
     * The form of that name, ignoring case: the standard form for "Normal"; an existing form as it
     * is; otherwise a new form with these aspects and labels, added here.
     */
    public FormData formNamed(String formName, List<String> aspects, Set<String> labels) {
        if (formName.equalsIgnoreCase(standardForm.getName())) {
            return standardForm;
        }
        for (FormData form : forms) {
            if (form.getName().equalsIgnoreCase(formName)) {
                return form;
            }
        }
        FormData form = new FormData(formName, aspects, labels);
        forms.add(form);
        return form;
    }

    public class_2960 getResourceIdentifier() {
        return resourceIdentifier;
    }

    public String getName() {
        return name;
    }

    /** Example: "Mr. Mime" gives "mrmime". */
    public String showdownId() {
        return ShowdownIds.of(name);
    }

    public FormData getStandardForm() {
        return standardForm;
    }

    /** The forms other than the standard form. */
    public List<FormData> getForms() {
        return Collections.unmodifiableList(forms);
    }

    private static String nameFromPath(String path) {
        StringBuilder name = new StringBuilder();
        boolean startOfWord = true;
        for (char c : path.replace('_', ' ').toCharArray()) {
            name.append(startOfWord ? Character.toUpperCase(c) : c);
            startOfWord = c == ' ' || c == '-';
        }
        return name.toString();
    }
}
