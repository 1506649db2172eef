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
    public Species(class_2960 resourceIdentifier) {
        this(resourceIdentifier, nameFromPath(resourceIdentifier.method_12832()));
    }

    /** resourceIdentifier may be null, as for a species not yet registered. */
    public Species(class_2960 resourceIdentifier, String name) {
        this(resourceIdentifier, name, new FormData(FormData.STANDARD_NAME));
    }

    public Species(class_2960 resourceIdentifier, String name, FormData standardForm) {
        this.resourceIdentifier = resourceIdentifier;
        this.name = name;
        this.standardForm = standardForm;
    }

    /** Adds a form other than the standard one and returns this species. */
    public Species addForm(FormData form) {
        forms.add(form);
        return this;
    }

    /**
     * The form of that name, ignoring case: the standard form for null, blank or "Normal"; an
     * existing form as it is; otherwise a new form with these aspects and labels, added here.
     */
    public FormData formNamed(String formName, List<String> aspects, Set<String> labels) {
        if (formName == null || formName.isBlank() || formName.equalsIgnoreCase(standardForm.getName())) {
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

    /** The forms added with addForm, without the standard form. */
    public List<FormData> getForms() {
        return Collections.unmodifiableList(forms);
    }

    /**
     * The form that a Pokémon with these aspects shows: the last added form whose aspects are all
     * among them, or else the standard form. A form without aspects is never picked this way.
     */
    public FormData getForm(Set<String> aspects) {
        FormData chosen = standardForm;
        for (FormData form : forms) {
            if (!form.getAspects().isEmpty() && aspects.containsAll(form.getAspects())) {
                chosen = form;
            }
        }
        return chosen;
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

    @Override
    public String toString() {
        return name;
    }
}
