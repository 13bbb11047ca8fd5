#!/usr/bin/env python3
"""Part of the build: puts android:lStar (API 31), which the AARs' res lose for Debian's aapt, back
into the ColorStateListItem styleable of the generated R classes, whose compiled AndroidX code reads
R.styleable.ColorStateListItem_android_lStar: the attribute id joins the array in its sorted place
and the offsets follow."""
import os, re, sys

LSTAR = 0x01010647
for d, _, fs in os.walk(sys.argv[1]):
    for name in fs:
        path = os.path.join(d, name)
        text = open(path, encoding="utf-8").read()
        array = re.search(r"public static final int\[\] ColorStateListItem = \{([^}]*)\};", text)
        if not array or "ColorStateListItem_android_lStar" in text:
            continue
        ids = [int(v, 16) for v in re.findall(r"0x[0-9a-fA-F]+", array.group(1))]
        offsets = {m.group(1): int(m.group(2)) for m in re.finditer(r"public static final int ColorStateListItem_(\w+) = (\d+);", text)}
        attrs = sorted([(ids[i], n) for n, i in offsets.items()] + [(LSTAR, "android_lStar")])
        text = text.replace(array.group(0), "public static final int[] ColorStateListItem = {%s};\n        public static final int ColorStateListItem_android_lStar = %d;"
                            % (", ".join("0x%08x" % a for a, _ in attrs), attrs.index((LSTAR, "android_lStar"))))
        for i, (_, n) in enumerate(attrs):
            text = re.sub(r"(public static final int ColorStateListItem_%s = )\d+;" % n, r"\g<1>%d;" % i, text)
        open(path, "w", encoding="utf-8").write(text)
