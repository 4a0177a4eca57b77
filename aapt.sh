#!/bin/sh
# Run by Maven (generate-sources): unpacks each AAR of target/aars, puts its classes in
# target/classes, and makes R (for the apps' and the AARs' packages) and target/resources.ap_,
# the resource package Robolectric reads, with Debian's aapt.
set -e
cd target
rm -rf aar generated-sources/r
mkdir -p aar generated-sources/r classes
res=""
pkgs="com.quanetor.joshuaigninglasermons:com.raltatia.bestyorubamovies:com.quanetor.bishopdavidabioye:com.selvalor.xploitcomedyvideos"
for f in aars/*.aar; do
    d=aar/$(basename "$f" .aar)
    mkdir -p "$d"
    (cd "$d" && jar xf "../../$f")
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$j" ] && (cd classes && jar xf "../$j")
    done
    [ -d "$d/res" ] && res="$res -S $d/res"
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"
done
rm -rf classes/META-INF
aapt package -f -m --auto-add-overlay --no-version-vectors -M ../src/main/AndroidManifest.xml \
    -S ../src/main/res $res -I /usr/share/android-framework-res/framework-res.apk \
    -J generated-sources/r --extra-packages "$pkgs" -F resources.ap_
