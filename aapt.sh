#!/usr/bin/env bash
# Unpacks the .aar dependencies that copy-dependencies left in target/aar (classes into
# target/classes, or target/test-classes for test scope), then has aapt make R for the app
# and each library, and the resource package target/resources.ap_ that Robolectric reads.
set -e
cd target
res=() packages=()
for aar in aar/*/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir"
    unzip -qo "$aar" -d "$dir"
    if [[ $aar == aar/test/* ]]; then classes=test-classes; else classes=classes; fi
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$classes"
    if [ -d "$dir/res" ] && [[ $aar != aar/test/* ]]; then
        res+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
    fi
done
mkdir -p generated-sources/r
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
    -A ../src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -J generated-sources/r -F resources.ap_
