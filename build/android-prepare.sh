#!/bin/bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aars: their classes go to
# target/classes (androidx.test ones, for Robolectric, to target/test-libs), and their res/ is
# compiled with the app's by Debian's aapt into R classes and target/resources.ap_. An AAR is
# unpacked once per target/.
set -e
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/test-libs $T/aar $T/generated-sources/r
RES=()
for aar in $(cd $T/aars && find . -name '*.aar' | sort); do
    dir=$T/aar/${aar%.aar}
    if [ ! -f "$dir/.unpacked" ]; then
        mkdir -p "$dir"
        (cd "$dir" && jar xf "$OLDPWD/$T/aars/$aar")
        case "$aar" in
            ./androidx/test/*) out=$T/test-libs ;;
            *) out=$T/classes ;;
        esac
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && (cd $out && jar xf "$OLDPWD/$jar")
        done
        rm -rf $out/META-INF
        touch "$dir/.unpacked"
    fi
    [ -d "$dir/res" ] && [ -n "$(ls "$dir/res")" ] && RES+=(-S "$dir/res")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${RES[@]}" \
    --extra-packages android.support.v7.appcompat:android.support.compat:android.support.mediacompat:android.support.coordinatorlayout \
    -J $T/generated-sources/r -F $T/resources.ap_
