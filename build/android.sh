#!/bin/bash
# Called by pom.xml at generate-sources, after the AARs are copied to target/aars-main and
# target/aars-test: unpacks each AAR, puts its classes on the class path, makes R for the app and
# every library package with Debian's aapt, and tells Robolectric where the manifest and the
# resource apk are.
set -euo pipefail
t=target
rm -rf $t/exploded $t/generated-sources/r
mkdir -p $t/exploded $t/classes $t/test-classes/com/android/tools $t/generated-sources/r
res=() packages=()
for kind in main test; do
  for aar in $t/aars-$kind/*.aar; do
    d=$t/exploded/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$d"
    out=$t/classes; [ $kind = test ] && out=$t/test-classes
    # The app's own stand-in for MultiInstanceInvalidationService is the only copy.
    skip=(); [[ $d == *room-runtime* ]] && skip=(-x 'androidx/room/MultiInstanceInvalidationService*')
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d $out "${skip[@]}"
    done
    if [ $kind = main ] && [ -d "$d/res" ]; then
      # aapt v1 reads no <id> tag: it takes <item type="id">.
      find "$d/res" -name '*.xml' -path '*values*' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
      res+=(-S "$d/res")
      packages+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
  done
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -J $t/generated-sources/r -F $t/resources.ap_
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.elbeTec\n' \
  "$PWD/src/main/AndroidManifest.xml" "$PWD/$t/resources.ap_" > $t/test-classes/com/android/tools/test_config.properties
